/*
 * Defines a record action that carries a numeric type and a display name taken from its own class.
 * Instances work as prototypes: read builds a fresh action from a RecordInputStream for a given
 * type and length. UnknownAction is the fallback, keeping the raw body bytes.
 */
package emf.records;

import java.io.IOException;

public abstract class Action {

    public int type;
    public String name;

    public Action(int type) {
        this.type = type;
        this.name = getClass().getName();
        // Keeps only the text after the last dot, so emf.records.Action$UnknownAction becomes
        // Action$UnknownAction; a nested class keeps its outer name.
        int i = this.name.lastIndexOf(".");
        if (i >= 0)
            name = name.substring(i + 1);
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public abstract Action read(int type,
                             RecordInputStream in, int length) throws IOException;

    @Override
    public String toString() {
        return "Action " + getName() + " (" + getType() + ")";
    }

    public static class UnknownAction extends Action {
        public int data[];

        public UnknownAction() {
            // The no-argument form is the prototype with type 0; read gives each new copy its real
            // type.
            super(0);
        }

        public UnknownAction(int type) {
            super(type);
        }

        @Override
        public Action read(int type,
                                            RecordInputStream in, int length) throws IOException {
            UnknownAction action = new UnknownAction(type);
            // Reads exactly length unsigned bytes, so the whole record body is consumed.
            action.data = in.readUnsignedBytes(length);
            return action;
        }

        @Override
        public String toString() {
            return super.toString() + " UNKNOWN!, length " + data.length;
        }

    }
}
