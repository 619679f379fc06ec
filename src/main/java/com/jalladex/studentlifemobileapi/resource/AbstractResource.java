/*
 * Serves as the base for API resources, turning them into JSON by reflection over the fields
 * declared on the class from getClassForJSONSerialization. Primitives, boxed values and strings
 * are written directly. Nested resources, maps, JSON values, the two RRTRow enums and lists are
 * converted recursively or by value. equals and hashCode both work on the serialized string, so
 * two resources are equal exactly when they serialize to the same text. toString lists the
 * declared fields of the runtime class reflectively.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;

import logging.Log2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractResource {
  /**
   * Nothing is read here; each subclass parses its own keys.
   */
  public AbstractResource(final JSONObject json) {
  }

  /**
   * it's important that we save the instances as the type that extends this class,
   * in order to use it for reflection and serialization. Return the result of "this.getClass()" by default.
   */
  @NonNull
  protected Class<? extends AbstractResource> getClassForJSONSerialization() {
    return getClass();
  }

  @Override
  public boolean equals(final Object o) {
    if (o == null) {
      return false;
    }

    if (o instanceof AbstractResource) {
      final AbstractResource otherResource = (AbstractResource) o;
      try {
        // Comparison is by serialized text, so objects of different classes with identical field
        // names and values are equal; any failure while serializing yields false.
        return toJSONString().equals(otherResource.toJSONString());
      } catch (final Throwable e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    try {
      // Uses the same string as equals, keeping the two consistent; a failure gives 0.
      return toJSONString().hashCode();
    } catch (final Throwable e) {
      e.printStackTrace();
    }
    return 0;
  }

  private static String toString(final Object obj) {
    final StringBuilder b = new StringBuilder();
    // Uses the runtime class, not getClassForJSONSerialization, so it can show fields that
    // toJSONObject skips.
    final String objClass = obj.getClass().getName();

    final Field[] objFields = obj.getClass().getDeclaredFields();

    b.append("<"); //NON-NLS
    b.append(objClass);

    for (final Field objField : objFields) {
      b.append(" ");//NON-NLS
      b.append(objField.getName());
      b.append("=");//NON-NLS
      try {
        // Without setAccessible, non-public fields typically throw here and print as ???; for
        // example, a class with a public id of 3 and a private name prints as <Foo id=3 name=???
        // />.
        b.append(objField.get(obj));
      } catch (final Throwable e) {
        b.append("???");//NON-NLS
      }
    }
    b.append(" />");//NON-NLS

    return b.toString();
  }

  public static JSONArray resourceListToJSONArray(final List<?> objectsList) {
    final JSONArray jsonArray = new JSONArray();

    for (final Object object : objectsList) {
      // Resources are converted to objects, and other elements such as strings or numbers are
      // stored as they are.
      if (object instanceof AbstractResource) {
        jsonArray.put(toJSONObject((AbstractResource) object));
      }
      else {//supports non-resource objects' list
        jsonArray.put(object);
      }
    }

    return jsonArray;
  }

  @NonNull
  public static JSONObject toJSONObject(@NonNull final AbstractResource resource) {
    return toJSONObject(resource, false);
  }

  @NonNull
  public static JSONObject toJSONObject(@NonNull final AbstractResource resource, final boolean forceAccess) {
    final Class<? extends AbstractResource> resourceClass = resource.getClassForJSONSerialization();
    final JSONObject jsonObject = new JSONObject();

    // getDeclaredFields lists only the class's own fields, so inherited fields are not written
    // unless the returned class declares them.
    final Field[] fields = resourceClass.getDeclaredFields();
    for (final Field field : fields) {
      // Skipping statics keeps constants such as POST_CHAR_COUNT_LIMIT out of the output.
      if (Modifier.isStatic(field.getModifiers())) {
        continue;// skip static fields.
      }

      // Without forceAccess, reading a non-public field throws; the catch below logs it and that
      // field is left out.
      if (forceAccess && !field.isAccessible()) {
        field.setAccessible(true);
      }

      final String fieldName = field.getName();
      final Class<?> fieldType = field.getType();

      try {
        if (boolean.class.equals(fieldType)) {
          jsonObject.put(fieldName, field.getBoolean(resource));
        }
        else if (int.class.equals(fieldType)) {
          jsonObject.put(fieldName, field.getInt(resource));
        }
        else if (long.class.equals(fieldType)) {
          jsonObject.put(fieldName, field.getLong(resource));
        }
        else if (double.class.equals(fieldType)) {
          jsonObject.put(fieldName, field.getDouble(resource));
        }
        else if (Boolean.class.equals(fieldType) ||
                Integer.class.equals(fieldType) ||
                Long.class.equals(fieldType) ||
                Double.class.equals(fieldType) ||
                String.class.equals(fieldType)) {
          // A null boxed value or string leaves the key out, since org.json drops null values on
          // put.
          jsonObject.put(fieldName, field.get(resource));
        }
        else {
          final Object fieldValObj = field.get(resource);
          if (fieldValObj != null) {
            if (fieldValObj instanceof AbstractResource) {
              // Nested resources are always serialized with forceAccess false, whatever this call
              // received.
              jsonObject.put(fieldName, ((AbstractResource) fieldValObj).toJSONObject());
            }
            else if (fieldValObj instanceof JSONObject || fieldValObj instanceof JSONArray) {
              jsonObject.put(fieldName, fieldValObj);
            }
            else if (fieldValObj instanceof Map) {
              jsonObject.put(fieldName, new JSONObject((Map<?, ?>) fieldValObj));
            }
            else if (fieldValObj instanceof RRTRow.RRTRowType) {
              jsonObject.put(fieldName, ((RRTRow.RRTRowType) fieldValObj).typeValue);
            }
            else if (fieldValObj instanceof RRTRow.RRTRowAlign) {
              jsonObject.put(fieldName, ((RRTRow.RRTRowAlign) fieldValObj).alignValue);
            }
            else {
              // Any other non-null value is cast to List; a value that is not a List throws, and
              // the catch skips that field.
              jsonObject.put(fieldName, resourceListToJSONArray((List<?>) fieldValObj));
            }
          }

        }
      } catch (final Throwable t) {
        // A failing field is logged and skipped, so the rest of the object is still written.
        Log2.log(Log2.LogCategory.MISC, "Failed to read field: " + fieldName, true);
        t.printStackTrace();
      }
    }

    return jsonObject;
  }

  public AbstractResource(final String json) {
    this(new JSONObject(json));
  }

  public AbstractResource() {
  }

  @Override
  public String toString() {
    return toString(this);
  }

  /**
   * Used by equals, hashCode and the credentials cache as the canonical text of a resource.
   */
  public final String toJSONString() {
    return toJSONObject().toString();
  }

  public final String toJSONString(final int indentFactor) {
    return toJSONObject().toString(indentFactor);
  }

  public final JSONObject toJSONObject() {
    return toJSONObject(false);
  }

  public final JSONObject toJSONObject(final boolean forceAccess) {
    //use the static method with the resource parameter
    return toJSONObject(this, forceAccess);
  }

  /**
   * Adds no behaviour of its own; it only forwards to the base constructors.
   */
  public static abstract class AbstractSubResource extends AbstractResource {
    public AbstractSubResource(final JSONObject json) {
      super(json);
    }

    public AbstractSubResource() {
    }

    public AbstractSubResource(final String json) {
      super(json);
    }
  }
}
