/*
 * Binds a list of Module subclasses to a Messages object and an optional name. Every constructor
 * funnels into configure, which sets all three fields; afterwards the list and settings can be
 * read or replaced, while the name has no accessor here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class TypeBinding {
  protected List<Class<? extends Module>> types;

  protected Messages settings;

  protected String name;

  TypeBinding(final List<Class<? extends Module>> types, final Messages settings,
    final String inputName
  ) {
    configure(types, settings, inputName);
  }

  TypeBinding(final Class<? extends Module> types, final Messages settings, final String inputName
  ) {
    // Wraps the single class in a new one-element list so that every binding stores its types as a
    // list.
    List<Class<? extends Module>> list = new ArrayList<Class<? extends Module>>();
    list.add(types);
    
    configure(list, settings, inputName);
  }

  TypeBinding(final List<Class<? extends Module>> types, final Messages settings
  ) {
    // Bindings made without a name keep a null name.
    configure(types, settings, null);
  }
    
  /**
   * Configuration function for the type binder.
   * 
   * @param types list of type arguments
   * @param settings the settings bound to the types
   * @param name name of the binding
   */
  public void configure(final List<Class<? extends Module>> types, 
    final Messages settings, final String name) {
    // Stores the caller's list itself rather than a copy, so later changes to that list show
    // through getTypes.
    this.types = types;
    this.settings = settings;
    this.name = name;
  }


  public List<Class<? extends Module>> getTypes() {
    return this.types;
  }

  public void setTypes(final List<Class<? extends Module>> types) {
    this.types = types;
  }

  public Messages getSettings() {
    return this.settings;
  }

  public void setSettings(final Messages settings) {
    this.settings = settings;
  }
}
