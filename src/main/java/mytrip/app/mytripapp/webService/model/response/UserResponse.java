/*
 * Answer of Register: the status, the new user, and the token for later calls.
 */
package mytrip.app.mytripapp.webService.model.response;

import mytrip.app.mytripapp.Medol.Install.User;

public class UserResponse extends RootResponse {
    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
