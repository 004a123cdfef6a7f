/* Stand-in for a hidden reactive library's consumer of stream items. */
package b.a.f;

public interface g<T> {
    void accept(T t) throws Exception;
}
