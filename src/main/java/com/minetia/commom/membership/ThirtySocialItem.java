/*
 * Holds an array of ThirtySocial entries; the getter returns the stored array itself, not a copy.
 */
package com.minetia.commom.membership;

public class ThirtySocialItem {
    private ThirtySocial[] thirtyUser;
    
    public ThirtySocial[] getThirtyUser() {
        return thirtyUser;
    }

    public void setThirtyUser(ThirtySocial[] thirtyUser) {
        this.thirtyUser = thirtyUser;
    }
}
