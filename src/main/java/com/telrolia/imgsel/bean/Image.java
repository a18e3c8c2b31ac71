/*
 * Serializable pair of one picture's file path and display name.
 */
package com.telrolia.imgsel.bean;

import java.io.Serializable;

/**
 * Describe: 一张图片
 */
public class Image implements Serializable {

    public String name;

    public String path;
}
