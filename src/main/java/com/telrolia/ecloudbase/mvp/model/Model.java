package com.telrolia.ecloudbase.mvp.model;

/**
 * Base of the models: the data side of a presenter.
 */
public class Model {
}
