/*
 * Holds mutable app-wide state in public static fields that any code can read or replace; type
 * starts as "room" and the other fields start null.
 */
package com.priralor.kvadratm2.Helpers;

import com.priralor.kvadratm2.JSON.Models.Order;
import com.priralor.kvadratm2.JSON.Models.SMS;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;

public class AppContainer
{
    public static Boolean isTablet;
    public static Order order = null;
    public static SMS sms = null;
    public static String type = "room";
    public static Room room = null;
    public static Project project = null;
}
