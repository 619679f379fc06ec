/*
 * Returns a ComponentRegistrar's components in a new list in their original order. Each component
 * whose i() name is non-null is replaced by the copy from r(), whose factory calls r3.c_2.b(name),
 * delegates to the original factory, and calls r3.c_2.a() in a finally block, so the closing call
 * also runs when creation throws.
 */
package app.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import app.lazy.j_2;

public class TracingComponentRegistrar implements j_2 {

    @Override
    public List a(ComponentRegistrar componentRegistrar) {
        List components = new ArrayList();
        for (x2.c_2 component : componentRegistrar.getComponents()) {
            final String name = component.i();
            if (name != null) {
                // wrap the factory of a named component so that its creation is traced under that name
                final x2.c_2 originalComponent = component;
                component = component.r(container -> {
                    try {
                        r3.c_2.b(name);
                        return originalComponent.h().a(container);
                    } finally {
                        r3.c_2.a();
                    }
                });
            }
            components.add(component);
        }
        return components;
    }
}
