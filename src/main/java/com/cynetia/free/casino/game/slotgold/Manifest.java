/*
 * Holds the package-specific C2D_MESSAGE permission name used for GCM message delivery.
 */
package com.cynetia.free.casino.game.slotgold;

public final class Manifest { 

    public static final class permission { 

        public static final String C2D_MESSAGE = "com.cynetia.free.casino.game.slotgold.permission.C2D_MESSAGE"; 

    } 

}
