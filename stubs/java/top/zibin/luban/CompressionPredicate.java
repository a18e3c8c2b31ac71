package top.zibin.luban;

/**
 * Stand-in for the Luban library's filter type (see Luban): true compresses the path.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
