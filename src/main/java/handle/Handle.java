package handle;

/** An opaque handle that a {@link ui.layout.SizedItem} carries; nothing reads its members. */
public class Handle {
}
