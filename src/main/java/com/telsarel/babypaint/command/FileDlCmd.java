/*
 * Runs its Task on a new thread each time execute is called.
 */
package com.telsarel.babypaint.command;

import com.telsarel.babypaint.netcontrol.Task;

public class FileDlCmd
{
    Task task = null;
    
    public FileDlCmd(Task task)
    {
        this.task = task;
    }
    
    public void execute()
    {
        new Thread(task).start();
    }
}
