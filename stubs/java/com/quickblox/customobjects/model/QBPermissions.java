package com.quickblox.customobjects.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for QuickBlox's rights on a custom object (QuickBlox, a chat server that can't be had,
 * is replaced in memory in this folder). A level per action: "open" lets everyone,
 * "open_for_users_ids" the listed user ids, any other level no one but the owner. Without a level,
 * everyone may read and only the owner may change or delete.
 */
public class QBPermissions {

    private final Map<String, String> levels = new HashMap<>();
    private final Map<String, List<String>> userIds = new HashMap<>();

    public void setReadPermission(final String level, final ArrayList<String> userIds) {

        set("read", level, userIds);
    }

    public void setUpdatePermission(final String level, final ArrayList<String> userIds) {

        set("update", level, userIds);
    }

    public void setDeletePermission(final String level, final ArrayList<String> userIds) {

        set("delete", level, userIds);
    }

    private void set(final String action, final String level, final ArrayList<String> userIds) {

        levels.put(action, level);
        this.userIds.put(action, userIds == null ? new ArrayList<String>() : new ArrayList<>(userIds));
    }

    /**
     * Whether a user other than the owner may take the action ("read", "update" or "delete").
     */
    public boolean permits(final String action, final int userId) {

        final String level = levels.get(action);

        if (level == null) {
            return "read".equals(action);
        }
        return "open".equals(level)
                || ("open_for_users_ids".equals(level) && userIds.get(action).contains(Integer.toString(userId)));
    }
}
