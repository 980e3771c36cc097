// Stand-in for the measurement SDK piece: intercepts measurement events.
package unnamed;

public interface EventInterceptor {}
