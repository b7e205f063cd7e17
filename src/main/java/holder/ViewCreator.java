package holder;

import android.view.View;

import java.lang.reflect.InvocationTargetException;

import cn.gardero.hradapter.viewholder.ItemViewHolder;

/**
 * Binds a view holder to a view that is already in a layout (outside any list), through the
 * holder's public constructor taking the view.
 */
public class ViewCreator {

    public static <T extends ItemViewHolder<?>> T create(Class<T> holderClass, View view) {
        try {
            return holderClass.getConstructor(View.class).newInstance(view);
        } catch (InvocationTargetException e) {
            // The holder's own error is passed on as it is when unchecked.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(holderClass.getName() + " needs a public constructor taking a View", e);
        }
    }
}
