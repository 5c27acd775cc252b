/*
 * Thread whose run makes the blocking POST for one PostDataCmd.
 */
package com.telsarel.babypaint.command;

class PostDataThread extends Thread
{
    final PostDataCmd cmd;
    PostDataThread(PostDataCmd cmd)
    {
        this.cmd = cmd;
    }

    @Override
    public void run()
    {
        cmd.postData();
    }
}
