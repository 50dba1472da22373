package mytrip.app.mytripapp.webService.model.response;

import java.util.List;

/**
 * status is "success", "error" or "fail"; message is the list of texts to show.
 */
public class Status {
    private String status;
    private List<String> message;

    public String getStatus() {
        return status;
    }

    public List<String> getMessage() {
        return message;
    }
}
