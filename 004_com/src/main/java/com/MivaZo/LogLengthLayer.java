/*
 * Last tree layer, mapping each group's logeventkey to the LogGroup itself.
 */
package com.MivaZo;

import java.io.Serializable;
import java.util.HashMap;

public class LogLengthLayer  implements Serializable{
    HashMap<String, LogGroup> allLogGroups;
}
