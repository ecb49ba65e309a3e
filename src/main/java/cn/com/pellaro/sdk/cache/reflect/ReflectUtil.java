/*
 * Finds a method on an object's runtime class by name and by the runtime types of the given
 * arguments, then calls it through reflection. inVoke hands the lookup to getInvokeMethod, which
 * keeps declared methods whose name, parameter count and per-argument types fit, and returns the
 * first one. The per-argument test is isTypeMatch. It reads a static map from primitive type names
 * to wrapper class names, which it fills on its first call.
 */
package cn.com.pellaro.sdk.cache.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtil {
    /**
     * @Description: 根据方法名查找方法并在对象上调用.
     * @param methodName 方法名
     * @return 返回方法的调用结果
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static Object inVoke(String cacheKey, String methodName, Object classInstance, Object... args) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // getInvokeMethod throws NoSuchMethodException when no candidate fits, so invoke only runs
        // on a method whose parameter count equals args.length; an exception thrown inside the
        // target method comes back wrapped in InvocationTargetException.
        Method method = getInvokeMethod(methodName, classInstance, args);
        Object result = method.invoke(classInstance, args);
        return result;
    }

    /**
     * Maps primitive names such as "int" to wrapper names such as "java.lang.Integer"; it stays
     * empty until isTypeMatch first runs and fills it.
     */
    private static Map<String, String> map = new HashMap<String, String>();

    /**
     * @param methodName 方法名
     * @return 方法对象
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @Description: 根据方法名，在反射对象中，获取相关的方法对象
     */
    public static Method getInvokeMethod(String methodName, Object classInstance, Object... args) throws NoSuchMethodException {
        if (methodName == null || "".equals(methodName)) {
            throw new NoSuchMethodException();
        }
        List<Method> list = new ArrayList<Method>();

        // getDeclaredMethods returns only the methods declared by the concrete runtime class, so a
        // method inherited from a superclass is not found and the lookup ends in
        // NoSuchMethodException.
        Method[] methods = classInstance.getClass().getDeclaredMethods();
        if (methods == null) {
            throw new NoSuchMethodException();
        }
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                Class<?>[] types = method.getParameterTypes();
                int typesLength = types.length;
                //参数长度不一样
                if (typesLength != args.length) {
                    continue;
                }

                //要添加到列表中的方法，是否符合条件
                boolean isMatch = true;
                for (int i = 0; i < typesLength; i++) {
                    Class<?> type = types[i];
                    Object argObj = args[i];
                    if (argObj == null) {
                        //参数可能要求是接口或类，所以为空时 无法判断 仍然符合条件
                        continue;
                    }
                    // Example: a parameter of type int with the argument Integer.valueOf(5)
                    // passes, while an argument of type Long fails and drops this overload.
                    if (!isTypeMatch(type, args[i])) {
                        isMatch = false;
                        break;
                    }
                }
                if (isMatch) {
                    list.add(method);
                }
            }
        }
        if (list.size() == 0) {
            throw new NoSuchMethodException();
        }
        // When several overloads fit, for example f(Object) and f(String) called with a String,
        // the first in getDeclaredMethods order wins, and that order is not specified by the
        // platform.
        Method method = list.get(0);
        return method;
    }

    private static void initSimpleTypeMap() {
        map.put(int.class.getName(), Integer.class.getName());
        map.put(boolean.class.getName(), Boolean.class.getName());
        map.put(long.class.getName(), Long.class.getName());
        map.put(float.class.getName(), Float.class.getName());
        map.put(double.class.getName(), Double.class.getName());
        map.put(byte.class.getName(), Byte.class.getName());
        map.put(short.class.getName(), Short.class.getName());
        map.put(char.class.getName(), Character.class.getName());
    }

    private static boolean isTypeMatch(Class<?> type, Object object) {
        // An empty map means it has not been filled yet, so the eight primitive-to-wrapper pairs
        // are added on this first call.
        if (map.size() == 0) {
            initSimpleTypeMap();
        }
        String typeName = type.getName();

        // Three cases: a primitive parameter needs the argument's class to be exactly its wrapper
        // (int accepts Integer, not Short); a wrapper parameter needs exactly that wrapper class;
        // any other type uses isInstance, so subclasses and interface implementations match.
        return map.containsKey(typeName) ? map.get(typeName).equals(object.getClass().getName()) :
                map.containsValue(typeName) ? typeName.equals(object.getClass().getName()) :
                        type.isInstance(object);
    }
}
