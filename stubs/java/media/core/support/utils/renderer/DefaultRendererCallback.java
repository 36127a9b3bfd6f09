// Stand-in for the callback a CallbackRendererBuilder reports to.
package media.core.support.utils.renderer;

public class DefaultRendererCallback {
}
