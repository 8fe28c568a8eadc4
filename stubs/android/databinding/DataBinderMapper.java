// Plain stand-in for the old Android data binding runtime (com.android.databinding:library), which no
// registry serves: only the members that com.weltabex.DataBinderMapperImpl uses.
package android.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The mappers of the library modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
