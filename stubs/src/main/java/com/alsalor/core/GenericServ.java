// Stand-in for the outside core library com.alsalor, which no registry serves. What a jconf or a
// query selects is not shown by the project's files, so both are left unused.
package com.alsalor.core;

import com.alsalor.core.cont.GenericContTran;
import com.alsalor.core.extras.Op;
import com.alsalor.jconf.JConfUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

/**
 * Base of the REST resources; cont is the EJB named by the subclass's type argument.
 */
public abstract class GenericServ<C extends GenericContTran<?, ?>> {

    protected C cont;

    @PostConstruct
    @SuppressWarnings("unchecked")
    public void initCont() {
        Class<?> c = getClass();
        while (c.getSuperclass() != GenericServ.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            cont = (C) CoreGlobal.injectEJB((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]);
        }
    }

    /**
     * The entity of id, else those of ids, else all, as JSON.
     */
    public String get(String jconf, String query, Long id, List<Long> ids) throws Exception {
        Object res;
        if (id != null) {
            res = cont.findExe(id);
        } else if (ids != null && !ids.isEmpty()) {
            List<Object> list = new ArrayList<>();
            for (Long i : ids) {
                list.add(cont.findExe(i));
            }
            res = list;
        } else {
            res = cont.findAll();
        }
        return JConfUtils.gen(res, jconf);
    }

    public String genSms(Object entity, Op op) {
        return JConfUtils.gen(Map.of("op", op, "data", entity), null);
    }
}
