/*
 * Declares one callback, named for an alert's OK press, that receives a type string.
 */
package com.zalletro.listener;

public interface AlertDialogueCallback
{
	public void AlertDialogueOkPressed(String type);
}
