package com.eltator.server;

import com.telmetor.baseframework.net.OpenApi;

import org.junit.rules.ExternalResource;

/**
 * Starts the app server's stand-in for each test, with fresh seed data, and points the app's API
 * address (OpenApi's router) at it.
 */
public class AppServerRule extends ExternalResource {

    private AppServer mServer;

    @Override
    protected void before() throws Exception {
        mServer = AppServer.start();
        OpenApi.setRouter(mServer.url());
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    public AppServer server() {
        return mServer;
    }
}
