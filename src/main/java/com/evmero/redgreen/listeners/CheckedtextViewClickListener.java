package com.evmero.redgreen.listeners;

public interface CheckedtextViewClickListener{

    /**
     * Receives the position of the header that was clicked.
     */
    public abstract void headerClick(int position);

}
