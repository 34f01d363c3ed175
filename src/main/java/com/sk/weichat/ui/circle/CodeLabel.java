/*
 * Pairs a fixed integer code with a label that can change later and stays null when the
 * one-argument constructor is used.
 */
package com.sk.weichat.ui.circle;

public class CodeLabel {
    public final int code;
    private String label;

    public CodeLabel(int code) {
        this.code = code;
    }

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
