package com.telrolia.imgsel.bean;

import java.io.Serializable;

/**
 * A picture on the device: its file name and path.
 */
public class Image implements Serializable {
    public String name;
    public String path;
}
