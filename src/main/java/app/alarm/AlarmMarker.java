package app.alarm;

import g.c1_2;

/**
 * Empty interface with no members. It carries only its annotation.
 */
@c1_2(c1_2.a_2.LIBRARY_GROUP)
public interface AlarmMarker {
}
