/*
 * Keeps the ids of blocked dialogs in the "blockedDialogs" list field of a QuickBlox custom
 * object. setQbCustomObject binds the object, its field map and that list together. block and
 * unblock first create an empty object if none is bound, so they can be called before any object
 * is set. Every method is synchronized on the instance.
 */
package im.getsocial.sdk.chat;

import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlockedDialogs {

    private List<String> blockedDialogs;
    private Map<String, Object> fields;
    private QBCustomObject quickBloxCustomObject;

    /**
     * Builds a new "BlockedDialogs" object holding an empty list, and binds it through
     * setQbCustomObject so that the list field is read from it.
     */
    private void createCustomObject() {
        final QBCustomObject quickBloxCustomObject = new QBCustomObject("BlockedDialogs");
        quickBloxCustomObject.put("blockedDialogs", new ArrayList<String>());
        setQbCustomObject(quickBloxCustomObject);
    }

    synchronized void block(final Dialog dialog) {

        if (quickBloxCustomObject == null) {
            createCustomObject();
        }
        // Duplicates are not checked: blocking twice adds the id twice, and one unblock then
        // removes only one of those entries.
        blockedDialogs.add(dialog.getDialogId());
    }

    synchronized QBCustomObject getQuickBloxCustomObject() {
        return quickBloxCustomObject;
    }

    synchronized boolean isBlocked(final Dialog dialog) {

        // With no bound list, nothing counts as blocked.
        return blockedDialogs == null ? false : blockedDialogs.contains(dialog.getDialogId());
    }

    synchronized void setQbCustomObject(final QBCustomObject quickBloxCustomObject) {

        this.quickBloxCustomObject = quickBloxCustomObject;
        fields = quickBloxCustomObject == null ? null : quickBloxCustomObject.getFields();
        // If the object or its "blockedDialogs" field is absent, the list is null, and isBlocked
        // and size treat that as empty.
        blockedDialogs = fields == null ? null : (List<String>) fields.get("blockedDialogs");
    }

    synchronized int size() {

        return blockedDialogs == null ? 0 : blockedDialogs.size();
    }

    synchronized void unblock(final Dialog dialog) {

        if (quickBloxCustomObject == null) {
            createCustomObject();
        }
        blockedDialogs.remove(dialog.getDialogId());
    }
}
