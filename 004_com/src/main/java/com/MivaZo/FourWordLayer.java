/*
 * Tree layer mapping a line's largest token length to its length layer.
 */
package com.MivaZo;

import java.io.Serializable;
import java.util.HashMap;

public class FourWordLayer implements Serializable {
    HashMap<Integer, LogLengthLayer> allLogLengths;
}
