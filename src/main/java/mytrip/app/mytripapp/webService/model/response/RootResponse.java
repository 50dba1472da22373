package mytrip.app.mytripapp.webService.model.response;

/**
 * Every answer of the server carries its status.
 */
public class RootResponse {
    private Status status;

    public Status getStatus() {
        return status;
    }
}
