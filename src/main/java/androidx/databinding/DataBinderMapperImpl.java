// Stand-in for the mapper the data-binding compiler generates into every app build.
// DataBindingUtil creates it in its static initializer; it hands every layout on to the app's own
// com.priralor.kvadratm2.DataBinderMapperImpl (which pulls in the library mappers it depends on).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.priralor.kvadratm2.DataBinderMapperImpl());
    }
}
