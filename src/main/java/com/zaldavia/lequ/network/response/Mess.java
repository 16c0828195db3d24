/*
 * Holds no fields; its only member is a private empty method.
 */
package com.zaldavia.lequ.network.response;

public class Mess {

    private void ff() {
    }

}
