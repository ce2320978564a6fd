package com.evmero.redgreen.listeners;

public interface CheckedtextViewClickListener{

    /**
     * Receives the section of the header that was clicked.
     */
    public abstract void headerClick(int section);

}
