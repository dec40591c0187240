/*
 * Tree layer mapping a line's four-word key to its FourWordLayer.
 */
package com.MivaZo;

import java.io.Serializable;
import java.util.HashMap;

public class LogLevels implements Serializable {
    HashMap<String, FourWordLayer> allKeys4Words;

}
