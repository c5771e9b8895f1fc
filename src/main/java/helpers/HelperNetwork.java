/*
 * Network state checks that ignore all their arguments: both methods return false.
 */
package helpers;

public class HelperNetwork
{

    public boolean chekNetworkState(boolean show, boolean showDialog)
    {
        return false;
    }


    public boolean checkInternetState(String htmlAdress, boolean show, boolean showDialog)
    {
        return false;
    }
}
