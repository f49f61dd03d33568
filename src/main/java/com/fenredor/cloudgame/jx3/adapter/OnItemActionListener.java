/*
 * Callback for a row tap and a row's delete tap, by position.
 */
package com.fenredor.cloudgame.jx3.adapter;

public interface OnItemActionListener {
    void onItemClick(int position);

    void onDeleteClick(int position);

}
