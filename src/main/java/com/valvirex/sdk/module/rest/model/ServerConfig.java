/*
 * Holds the server configuration, whose connectionTest list names addresses to probe, each with a
 * timeout and the exact answer expected back.
 */
package com.valvirex.sdk.module.rest.model;

import java.util.ArrayList;

public class ServerConfig {
    private ArrayList<ConnectionTest> connectionTest;

    public ArrayList<ConnectionTest> getConnectionTest() {
        return connectionTest;
    }

    /**
     * An address to reach after login, and what it must answer.
     */
    public static class ConnectionTest {
        private String addr;
        /**
         * Milliseconds, as RestService.connectionTest passes a timeout straight to OkHttp's
         * callTimeout.
         */
        private int timeout;
        private Test test;
        /**
         * Marked transient, so serializers that honor the modifier neither read nor write it; it
         * holds only what setIndex stores.
         */
        private transient int index;

        public String getAddr() {
            return addr;
        }

        public int getTimeout() {
            return timeout;
        }

        public Test getTest() {
            return test;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static class Test {
        /**
         * The whole body connectionTest must get back for a pass.
         */
        private String result;

        public String getResult() {
            return result;
        }
    }
}
