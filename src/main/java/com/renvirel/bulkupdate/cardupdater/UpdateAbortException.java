/*
 * Checked exception with no message, declared by ConfigureUpdateJob's constructor and updateCards.
 */
package com.renvirel.bulkupdate.cardupdater;

public class UpdateAbortException extends Exception
{
    
    public UpdateAbortException()
    {
        super();
    }

}
