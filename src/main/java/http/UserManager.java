/*
 * Holds one UrlConnectionToServer, created when the manager is constructed.
 */
package http;

public class UserManager {
    UrlConnectionToServer urlConnectionToServer;
    public UserManager(){
        urlConnectionToServer = new UrlConnectionToServer();
    }
}
