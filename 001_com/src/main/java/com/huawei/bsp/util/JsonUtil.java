/*
 * Turns any object into JSON-style text by reflection and parses JSON text back into objects with
 * Jackson. The compact builder reads every non-static declared field of the object's class and
 * each superclass up to Object. It picks an output form for each value by its runtime type and
 * writes all punctuation through overridable hooks. The readable subclass overrides those hooks to
 * add newlines, tabs and spaces, tracking nesting depth in a mutable counter, so each
 * formatReadable call builds a fresh instance. The parse methods log any IOException and return
 * null.
 */
package com.huawei.bsp.util;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

/**
 * Json工具类
 */
public final class JsonUtil {

    /**
     * Used only by the two parse methods, to record the exception before they return null.
     */
    private static final OssLog logger = OssLogFactory.getLogger(JsonUtil.class);

    /**
     * The compact builder has no instance fields, so this one shared instance serves every
     * formatObject call.
     */
    private static final JsonObjectBuilder JSON_OBJECT_BUILDER = new JsonObjectBuilder();

    private JsonUtil() {
    }

    /**
     * 格式化对象
     *
     * @param obj 对象
     * @return String
     */
    public static String formatObject(Object obj) throws IllegalAccessException {
        return formatObject(new StringBuilder(), obj).toString();
    }

    /**
     * 格式化对象
     *
     * @param strBuilder strBuilder
     * @param obj        对象
     * @return StringBuilder
     */
    public static StringBuilder formatObject(StringBuilder strBuilder, Object obj) throws IllegalAccessException {
        // Writes into the caller's builder and returns that same builder, so output can be added
        // to text already there.
        JSON_OBJECT_BUILDER.appendObject(strBuilder, obj);
        return strBuilder;
    }

    /**
     * 格式化可读
     *
     * @param obj 对象
     * @return String
     */
    public static String formatReadable(Object obj) throws IllegalAccessException {
        return formatReadable(0, new StringBuilder(), obj).toString();
    }

    /**
     * 格式化可读
     *
     * @param obj 对象
     * @return String
     */
    public static String formatReadable(int indent, Object obj) throws IllegalAccessException {
        // indent is the starting tab depth. The opening brace gets no tabs, so the caller places
        // it; fields go one tab deeper than the closing brace.
        return formatReadable(indent, new StringBuilder(), obj).toString();
    }

    /**
     * 格式化可读
     *
     * @param strBuilder strBuilder
     * @param obj        对象
     * @return StringBuilder
     */
    public static StringBuilder formatReadable(StringBuilder strBuilder, Object obj) throws IllegalAccessException {
        return formatReadable(0, strBuilder, obj);
    }

    /**
     * 格式化可读
     *
     * @param strBuilder strBuilder
     * @param obj        对象
     * @return StringBuilder
     */
    public static StringBuilder formatReadable(int indent, StringBuilder strBuilder, Object obj)
            throws IllegalAccessException {
        // A new builder per call, because indent changes while the object is written.
        new JsonReadableBuilder(indent).appendObject(strBuilder, obj);
        return strBuilder;
    }

    /**
     * JSON对象处理类
     */
    private static class JsonReadableBuilder extends JsonObjectBuilder {
        /**
         * Current tab depth. Field, entry and nested-object hooks raise it before writing and
         * lower it afterwards.
         */
        private int indent;

        protected JsonReadableBuilder(int indent) {
            super();
            this.indent = indent;
        }

        /**
         * 内部对象增加一级缩进
         *
         * @param strBuilder strBuilder
         * @param obj        obj
         * @param internal   是否为内部元素
         */
        @Override
        protected void appendObject(StringBuilder strBuilder, Object obj, boolean internal)
                throws IllegalAccessException {
            // Only nested values (internal true) go one level deeper; the top-level call keeps the
            // caller's starting indent.
            if (internal) {
                indent++;
            }

            super.appendObject(strBuilder, obj, internal);

            if (internal) {
                indent--;
            }
        }

        @Override
        protected void appendFields(StringBuilder strBuilder, boolean hasStuff, Class<?> clazz, Object obj)
                throws IllegalAccessException {
            // start records the length so that, after the fields, a newline is added only if this
            // class wrote any.
            int start = strBuilder.length();
            // Fields sit one tab deeper than their braces. For example, at indent 0 an object with
            // int field x = 1 becomes "{\n\t\"x\" : 1\n}\n".
            indent++;

            super.appendFields(strBuilder, hasStuff, clazz, obj);

            indent--;
            if (strBuilder.length() > start) {
                appendNewLine(strBuilder);
            }
        }

        @Override
        protected void appendField(StringBuilder strBuilder, Object obj, Field field) throws IllegalAccessException {
            // Each field starts on its own line at the raised depth. The newline before it comes
            // from the left brace or the field separator.
            appendIndent(strBuilder);

            super.appendField(strBuilder, obj, field);
        }

        @Override
        protected void appendMapBody(StringBuilder strBuilder, Map<?, ?> obj) throws IllegalAccessException {
            super.appendMapBody(strBuilder, obj);

            // Ends the last entry's line so the closing brace starts on a new line; appendMap
            // skips this body for empty maps.
            appendNewLine(strBuilder);
        }

        @Override
        protected void appendMapEntry(StringBuilder strBuilder, Map.Entry<?, ?> entry) throws IllegalAccessException {
            // Entries are indented one level beyond the current depth and restored afterwards,
            // matching how appendFields indents object fields.
            indent++;
            appendIndent(strBuilder);

            super.appendMapEntry(strBuilder, entry);

            indent--;
        }

        @Override
        protected void appendColon(StringBuilder strBuilder) {
            // Gives " : " between name and value instead of a bare colon.
            strBuilder.append(' ');
            super.appendColon(strBuilder);
            strBuilder.append(' ');
        }

        @Override
        protected void appendFieldSeparator(StringBuilder strBuilder) {
            // A nested object's right brace leaves a trailing newline. It is removed so the comma
            // follows the value directly, then a newline starts the next field.
            removeLastEnter(strBuilder, false);

            super.appendFieldSeparator(strBuilder);

            appendNewLine(strBuilder);
        }

        @Override
        protected void appendArraySeparator(StringBuilder strBuilder) {
            // Same trailing-newline removal as for fields, but elements stay on one line,
            // separated by ", ". For example, int[]{1, 2} becomes "[ 1, 2 ]".
            removeLastEnter(strBuilder, false);

            super.appendArraySeparator(strBuilder);

            strBuilder.append(' ');
        }

        @Override
        protected void appendLeftBrace(StringBuilder strBuilder) {
            super.appendLeftBrace(strBuilder);

            appendNewLine(strBuilder);
        }

        @Override
        protected void appendRightBrace(StringBuilder strBuilder) {
            // A nested object in the last field ends with "}\n", and appendFields then adds
            // another "\n". Only one of the two is dropped here, so the closing brace gets a
            // single line break.
            removeLastEnter(strBuilder, true);
            appendIndent(strBuilder);

            super.appendRightBrace(strBuilder);

            appendNewLine(strBuilder);
        }

        @Override
        protected void appendLeftSquareBracket(StringBuilder strBuilder) {
            super.appendLeftSquareBracket(strBuilder);

            strBuilder.append(' ');
        }

        @Override
        protected void appendRightSquareBracket(StringBuilder strBuilder) {
            // Removes a trailing newline left by a nested object's brace so the closing bracket
            // stays on the same line.
            removeLastEnter(strBuilder, false);

            strBuilder.append(' ');
            super.appendRightSquareBracket(strBuilder);
        }

        private void appendNewLine(StringBuilder strBuilder) {
            strBuilder.append('\n');
        }

        private void appendIndent(StringBuilder strBuilder) {
            for (int i = 0; i < indent; i++) {
                strBuilder.append('\t');
            }
        }

        /**
         * Drops a single trailing '\n'. In right-brace mode it does so only when two are in a row,
         * leaving one line break; on an empty builder it does nothing.
         */
        private void removeLastEnter(StringBuilder strBuilder, boolean isRightBrace) {
            int lastChar = strBuilder.length() - 1;
            if (lastChar >= 0 && strBuilder.charAt(lastChar) == '\n') {
                if (isRightBrace) {
                    if (lastChar > 0 && strBuilder.charAt(lastChar - 1) == '\n') {
                        strBuilder.setLength(lastChar);
                    }
                } else {
                    strBuilder.setLength(lastChar);
                }
            }
        }
    }

    /**
     * JSON对象处理类
     */
    private static class JsonObjectBuilder {
        /**
         * Matches names such as this$0, the form of the hidden reference an inner class keeps to
         * its enclosing instance.
         */
        private static final Pattern THIS_FIELD = Pattern.compile("this\\$\\d+");

        protected void appendObject(StringBuilder strBuilder, Object obj) throws IllegalAccessException {
            appendObject(strBuilder, obj, false);
        }

        protected void appendObject(StringBuilder strBuilder, Object obj, boolean internal)
                throws IllegalAccessException {
            // Null values from fields, arrays, maps and iterables also fall through to here, so
            // they print as null.
            if (obj == null) {
                strBuilder.append("null");
            } else {
                appendLeftBrace(strBuilder);

                // hasStuff is the position just after the left brace. Comparing the current length
                // with it tells each class's pass whether a comma is needed before its first
                // field.
                int hasStuff = strBuilder.length();
                // Walks from the runtime class up through each superclass, stopping before Object,
                // so inherited fields are written after the subclass's own.
                for (Class<?> clazz = obj.getClass(); Object.class != clazz; clazz = clazz.getSuperclass()) {
                    appendFields(strBuilder, strBuilder.length() > hasStuff, clazz, obj);
                }

                appendRightBrace(strBuilder);
            }
        }

        protected void appendFields(StringBuilder strBuilder, boolean hasStuff, Class<?> clazz, Object obj)
                throws IllegalAccessException {
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true); // 设置可访问性
                // Skips static fields, an anonymous class's reference to its enclosing instance
                // (typed as that class and named this$<digits>), and any field named
                // jsonStringMemory.
                if (!Modifier.isStatic(field.getModifiers()) && !(clazz.isAnonymousClass()
                        && field.getType() == clazz.getEnclosingClass() && THIS_FIELD.matcher(field.getName())
                        .matches()) && !("jsonStringMemory".equals(field.getName()))) {
                    // 逗号处理
                    if (hasStuff) {
                        // A comma goes before every written field except the first one of the
                        // whole object, across all classes in the hierarchy.
                        appendFieldSeparator(strBuilder);
                    } else {
                        // hasStuff is a copy, so setting it here affects only the rest of this
                        // class's fields.
                        hasStuff = true;
                    }

                    appendField(strBuilder, obj, field);
                }
            }
        }

        protected void appendField(StringBuilder strBuilder, Object obj, Field field) throws IllegalAccessException {
            strBuilder.append('"').append(field.getName()).append('"');
            appendColon(strBuilder);
            // field.get boxes primitive fields, so an int field arrives as an Integer and takes
            // the Number branch of appendOtherValue.
            appendValue(strBuilder, field.get(obj));
        }

        private void appendValue(StringBuilder strBuilder, Object value) throws IllegalAccessException {
            // Primitive arrays are not Object[], so each element type needs its own branch before
            // the general checks.
            if (value instanceof boolean[]) {
                appendBooleanArray(strBuilder, (boolean[]) value);
            } else if (value instanceof byte[]) {
                appendByteArray(strBuilder, (byte[]) value);
            } else if (value instanceof char[]) {
                appendCharArray(strBuilder, (char[]) value);
            } else if (value instanceof double[]) {
                appendDoubleArray(strBuilder, (double[]) value);
            } else if (value instanceof float[]) {
                appendFloatArray(strBuilder, (float[]) value);
            } else if (value instanceof int[]) {
                appendIntArray(strBuilder, (int[]) value);
            } else if (value instanceof long[]) {
                appendLongArray(strBuilder, (long[]) value);
            } else if (value instanceof short[]) {
                appendShortArray(strBuilder, (short[]) value);
            } else {
                appendOtherValue(strBuilder, value);
            }
        }

        private void appendOtherValue(StringBuilder strBuilder, Object value) throws IllegalAccessException {
            // Order matters: Map is tested before Iterable, and anything not matched, including
            // null, is written as a nested object by reflection.
            if (value instanceof Object[]) {
                appendObjectArray(strBuilder, (Object[]) value);
            } else if (value instanceof Boolean || value instanceof Number) {
                strBuilder.append(value);
            } else if (value instanceof Character) {
                // Characters are wrapped in single quotes, unlike strings.
                strBuilder.append('\'').append(value).append('\'');
            } else if (value instanceof String) {
                appendStringValue(strBuilder, (String) value);
            } else if (value instanceof Enum) {
                // Uses name(), so an enum that overrides toString still appears as its constant
                // name.
                strBuilder.append('"').append(((Enum<?>) value).name()).append('"');
            } else if (value instanceof Map) {
                appendMap(strBuilder, (Map<?, ?>) value);
            } else if (value instanceof Iterable) {
                appendIterable(strBuilder, (Iterable<?>) value);
            } else {
                appendObject(strBuilder, value, true);
            }
        }

        private void appendStringValue(StringBuilder strBuilder, String value) {
            strBuilder.append('"');

            // Only the quote, the backslash and the five listed control characters are escaped;
            // every other character is copied as is. For example, a"b plus a newline becomes
            // "a\"b\n".
            for (char c : value.toCharArray()) {
                switch (c) {
                    case '"':
                        strBuilder.append('\\').append('"');
                        break;
                    case '\\':
                        // Java编码中以单个反斜杠作为转义符，直接使用反斜杠相当于'\'+JavaSource
                        strBuilder.append('\\').append('\\');
                        break;
                    case '\b':
                        strBuilder.append('\\').append('b');
                        break;
                    case '\f':
                        strBuilder.append('\\').append('f');
                        break;
                    case '\n':
                        strBuilder.append('\\').append('n');
                        break;
                    case '\r':
                        strBuilder.append('\\').append('r');
                        break;
                    case '\t':
                        strBuilder.append('\\').append('t');
                        break;
                    default:
                        strBuilder.append(c);
                }
            }

            strBuilder.append('"');
        }

        private void appendBooleanArray(StringBuilder strBuilder, boolean[] value) {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                strBuilder.append(value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendByteArray(StringBuilder strBuilder, byte[] value) {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                strBuilder.append(value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendCharArray(StringBuilder strBuilder, char[] value) {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                // Each char is appended bare, without quotes; {'a', 'b'} becomes [a,b] in compact
                // form.
                strBuilder.append(value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendDoubleArray(StringBuilder strBuilder, double[] value) {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                strBuilder.append(value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendFloatArray(StringBuilder strBuilder, float[] value) {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                strBuilder.append(value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendIntArray(StringBuilder strBuilder, int[] value) {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                strBuilder.append(value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendLongArray(StringBuilder strBuilder, long[] value) {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                strBuilder.append(value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendShortArray(StringBuilder strBuilder, short[] value) {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                strBuilder.append(value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendObjectArray(StringBuilder strBuilder, Object[] value) throws IllegalAccessException {
            appendLeftSquareBracket(strBuilder);
            for (int i = 0; i < value.length; i++) {
                if (i > 0) {
                    appendArraySeparator(strBuilder);
                }
                // Elements go through appendValue again, so nested arrays, maps and objects are
                // handled recursively.
                appendValue(strBuilder, value[i]);
            }
            appendRightSquareBracket(strBuilder);
        }

        private void appendMap(StringBuilder strBuilder, Map<?, ?> value) throws IllegalAccessException {
            appendLeftBrace(strBuilder);

            // An empty map becomes just the braces, and the readable builder's trailing newline
            // from appendMapBody is skipped.
            if (!value.isEmpty()) {
                appendMapBody(strBuilder, value);
            }

            appendRightBrace(strBuilder);
        }

        protected void appendMapBody(StringBuilder strBuilder, Map<?, ?> value) throws IllegalAccessException {
            // Same position trick as appendObject: a separator goes before every entry after the
            // first one written.
            int hasStuff = strBuilder.length();
            for (Map.Entry<?, ?> entry : value.entrySet()) {
                if (strBuilder.length() > hasStuff) {
                    appendFieldSeparator(strBuilder);
                }

                appendMapEntry(strBuilder, entry);
            }
        }

        protected void appendMapEntry(StringBuilder strBuilder, Map.Entry<?, ?> entry) throws IllegalAccessException {
            // Keys go through appendValue like values, so String keys are quoted while numeric
            // keys are not.
            appendValue(strBuilder, entry.getKey());
            appendColon(strBuilder);
            appendValue(strBuilder, entry.getValue());
        }

        private void appendIterable(StringBuilder strBuilder, Iterable<?> value) throws IllegalAccessException {
            appendLeftSquareBracket(strBuilder);

            // Skips the position bookkeeping when there is nothing to write, leaving just the two
            // brackets.
            if (value.iterator().hasNext()) {
                int hasStuff = strBuilder.length();
                for (Object obj : value) {
                    // The length grows with each element written, so a separator precedes every
                    // element but the first.
                    if (strBuilder.length() > hasStuff) {
                        appendArraySeparator(strBuilder);
                    }
                    appendValue(strBuilder, obj);
                }
            }

            appendRightSquareBracket(strBuilder);
        }

        /**
         * These hooks write bare punctuation for compact output; JsonReadableBuilder adds
         * whitespace around calls to them.
         */
        protected void appendColon(StringBuilder strBuilder) {
            strBuilder.append(':');
        }

        protected void appendFieldSeparator(StringBuilder strBuilder) {
            strBuilder.append(',');
        }

        protected void appendArraySeparator(StringBuilder strBuilder) {
            strBuilder.append(',');
        }

        protected void appendLeftBrace(StringBuilder strBuilder) {
            strBuilder.append('{');
        }

        protected void appendRightBrace(StringBuilder strBuilder) {
            strBuilder.append('}');
        }

        protected void appendLeftSquareBracket(StringBuilder strBuilder) {
            strBuilder.append('[');
        }

        protected void appendRightSquareBracket(StringBuilder strBuilder) {
            strBuilder.append(']');
        }
    }

    /**
     * 解析json为用户自定义java对象
     *
     * @param jsonZZStr json字符串
     * @param clazz     需要转换的类型
     * @param <T>       需要转换的类型
     * @return T
     */

    public static <T> T parseJsonToJava(String jsonZZStr, Class<T> clazz) {
        T javaQO = null;
        try {
            // A new Jackson 1.x mapper is built on each call.
            ObjectMapper mapper = new ObjectMapper();
            // Jackson's parse and mapping errors are subclasses of IOException, so malformed or
            // mismatched input ends in the catch block below.
            javaQO = mapper.readValue(jsonZZStr, clazz);
        } catch (IOException e) {
            // The failure is only logged, and null is returned, so callers must check for null.
            logger.error("", e);
            javaQO = null;
        }
        return javaQO;
    }

    /**
     * 解析json数组为java对象集合
     *
     * @param jsonZZStr json数组字符串
     * @param clazz     需要转换的类型
     * @param <T>       需要转换的类型
     * @return List<T>
     */
    public static <T> List<T> parseJsonToJavaList(String jsonZZStr, Class<T> clazz) {
        List<T> javaQOList = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // collectionType builds an ArrayList-of-clazz type, so the elements are bound to clazz
            // instead of generic maps.
            javaQOList = mapper.readValue(jsonZZStr,
                    TypeFactory.collectionType(ArrayList.class, clazz));
        } catch (IOException e) {
            // As with parseJsonToJava, failures are logged with an empty message and reported to
            // the caller only as null.
            logger.error("", e);
            javaQOList = null;
        }
        return javaQOList;
    }

}
