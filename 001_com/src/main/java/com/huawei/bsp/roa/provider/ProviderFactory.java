/*
 * Singleton registry of JAX-RS message body readers and writers; its constructor registers only a
 * JsonJacksonProvider. Each lookup walks its list in order and returns the first provider that
 * reports it can handle the given class, generic type, annotations and media type. It returns null
 * when no provider does.
 */
package com.huawei.bsp.roa.provider;

import com.huawei.bsp.roa.provider.jackson.JsonJacksonProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;

/**
 * 消息体读写器的登记处：按类型和媒体类型找出第一个可用的读写器
 */
public final class ProviderFactory
{
    /**
     * Created eagerly when the class loads, so the Jackson provider exists before the first
     * lookup.
     */
    private static final ProviderFactory INSTANCE = new ProviderFactory();

    private final List<MessageBodyReader<?>> readers = new CopyOnWriteArrayList<MessageBodyReader<?>>();

    private final List<MessageBodyWriter<?>> writers = new CopyOnWriteArrayList<MessageBodyWriter<?>>();

    private ProviderFactory()
    {
        // A single JsonJacksonProvider object serves as both reader and writer.
        JsonJacksonProvider json = new JsonJacksonProvider();
        readers.add(json);
        writers.add(json);
    }

    public static ProviderFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return 可读出该类型的读取器，没有时为null
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public MessageBodyReader getMessageBodyReader(Class<?> type, Type genericType, Annotation[] annotations,
        MediaType mediaType)
    {
        // Raw types let one loop call isReadable on readers of any element type; the caller must
        // cast the result.
        for (MessageBodyReader reader : readers)
        {
            if (reader.isReadable(type, genericType, annotations, mediaType))
            {
                return reader;
            }
        }
        return null;
    }

    /**
     * @return 可写出该类型的写出器，没有时为null
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public MessageBodyWriter getMessageBodyWriter(Class<?> type, Type genericType, Annotation[] annotations,
        MediaType mediaType)
    {
        for (MessageBodyWriter writer : writers)
        {
            if (writer.isWriteable(type, genericType, annotations, mediaType))
            {
                return writer;
            }
        }
        return null;
    }
}
