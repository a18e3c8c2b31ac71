package top.zibin.luban;

/**
 * Part of the Luban stand-in (see Luban): which loaded paths get compressed.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
