package jp.selvevel.iemo.ui;

/**
 * Empty placeholder object (dummy class)
 */
class EmptyPlaceholder {}
