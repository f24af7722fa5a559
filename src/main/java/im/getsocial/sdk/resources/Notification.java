/*
 * Builds a notification from a nested JSON object with three parts. The notification key is parsed
 * into a NotificationBasic. The origin is always parsed as a UserForLists. The subject is parsed
 * as either a UserForLists or an Activity, depending on which entity key appears under
 * relations.data.subject. Each part comes from its own ResourceFactory, and this class keeps the
 * object at index 0.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resource.ResourceFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Notification extends Resource {

    /**
     * Lists the keys findEntityKey accepts as entity markers. The lookup checks each key exactly,
     * so a key with a different case is not a match.
     */
    private static final List<String> entityTypes = Arrays.asList("user", "game", "developer", "charity", "cause", "activity");

    private UserForLists originEntity;
    private NotificationBasic notificationBasic;
    private Resource subjectEntity;
    private String originEntityType;
    private String subjectEntityType;

    /**
     * Returns the first key from the iterator that appears in entityTypes, or null if none does.
     * If several entity keys are present, the iterator's order decides which one wins.
     */
    private String findEntityKey(Iterator<?> keys) {
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (entityTypes.contains(key)) {
                return key;
            }
        }
        return null;
    }

    public NotificationBasic getNotificationBasic() {
        return notificationBasic;
    }

    public UserForLists getOrigin() {
        return originEntity;
    }

    public Resource getSubject() {
        return subjectEntity;
    }

    public Notification() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws Exception {
        ResourceFactory<NotificationBasic> notificationBasic = new ResourceFactory<>(NotificationBasic.class, input.getJSONObject("notification"));
        this.notificationBasic = notificationBasic.get(0);

        // The origin is parsed as UserForLists whatever key was found, so an origin under "game"
        // or "cause" is read with the user shape.
        JSONObject originJSON = input.getJSONObject("relations").getJSONObject("data").getJSONObject("origin");
        originEntityType = findEntityKey(originJSON.keys());
        ResourceFactory<UserForLists> originUser = new ResourceFactory<>(UserForLists.class, originJSON.getJSONObject(originEntityType));
        originEntity = originUser.get(0);

        JSONObject subjectJSON = input.getJSONObject("relations").getJSONObject("data").getJSONObject("subject");
        subjectEntityType = findEntityKey(subjectJSON.keys());
        ResourceFactory<? extends Resource> entity;
        // Only "user" and "activity" produce a subject. For the other entity types this branch
        // sets nothing, so subjectEntity keeps its earlier value, which is null on a fresh
        // instance.
        if (subjectEntityType.equals("user")) {
            entity = new ResourceFactory<>(UserForLists.class, subjectJSON.getJSONObject(subjectEntityType));
            subjectEntity = entity.get(0);
        } else if (subjectEntityType.equals("activity")) {
            entity = new ResourceFactory<>(Activity.class, subjectJSON.getJSONObject(subjectEntityType));
            subjectEntity = entity.get(0);
        }
    }

    public enum Type {
        COMMENT, LIKE, FOLLOW, ACTIVITY
    }

}
