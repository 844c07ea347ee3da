// Stand-in for the host platform's field property: the field's name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
