/*
 * Callback through which GameServerGridAdapter reports a region cell chosen by the user.
 */
package com.fenredor.cloudgame.jx3.adapter;

public interface ServerSelectListener {
    public void onServerSelected(int groupPosition, String regionName, String regionDelay, int status, String serverVisibility, int operator);

}
