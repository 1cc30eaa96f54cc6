/*
 * Declares an empty public class with no fields or methods.
 */
package com.evdeno.tjdmain.devices.btv2;

public class BtvReserved {
}
