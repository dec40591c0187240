/*
 * Checked exception that carries only a message text.
 */
package com.dorrerio.autoRca.utility;

public class AiopsException extends Exception  {

    public AiopsException(String message){
          super(message);
    }

}
