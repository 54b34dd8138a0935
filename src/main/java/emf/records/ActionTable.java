/*
 * Maps action type numbers to prototype actions and returns an UnknownAction for any type not
 * registered.
 */
package emf.records;

import java.util.HashMap;
import java.util.Map;

public class ActionTable {

    public Map actions = new HashMap();
    public Action defaultAction = new Action.UnknownAction();

    public void addAction(Action action) {
        // A later action with the same type replaces the earlier one.
        actions.put(new Integer(action.getType()), action);
    }

    public boolean hasAction(int actionNumber) {
        return actions.get(new Integer(actionNumber)) != null;
    }

    public Action getAction(int actionNumber) {
        Action action =
                (Action) actions.get(new Integer(actionNumber));
        return action == null ? defaultAction : action;
    }
}
