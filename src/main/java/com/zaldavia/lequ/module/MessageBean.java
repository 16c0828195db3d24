/*
 * Declares an empty message model with no fields or methods.
 */
package com.zaldavia.lequ.module;

public class MessageBean {
}
