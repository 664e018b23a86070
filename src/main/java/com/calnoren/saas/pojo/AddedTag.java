/*
 * Mutable holder for one public flag, isNewAdd, which starts false.
 */
package com.calnoren.saas.pojo;

public class AddedTag {
    public boolean isNewAdd = false;
}
