package unnamed;

/**
 * 转换器
 **/
public interface Converter {

    /**
     * 判断能否转换
     */
    boolean supports(Class<?> type);

    /**
     * 转换
     */
    Object convert(Object origin);
}
