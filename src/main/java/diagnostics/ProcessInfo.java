/*
 * Holds the user, pid, ppid and name kept from one parsed ps row. toString gives a readable form.
 */
package diagnostics;

public final class ProcessInfo
{
    public String name;

    public String pid;

    public String ppid;

    public String user;

    @Override
    public final String toString()
    {
        return "user=" + user + " pid=" + pid + " ppid=" + ppid + " name=" + name;
    }
}
