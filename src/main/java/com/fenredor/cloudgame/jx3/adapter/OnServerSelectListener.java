/*
 * Callback receiving the chosen server's position and its ServerInfo.
 */
package com.fenredor.cloudgame.jx3.adapter;

import com.fenredor.cloudgame.jx3.model.ServerInfo;

public interface OnServerSelectListener {
    public void onServerSelect(int position, ServerInfo serverInfo);
}
