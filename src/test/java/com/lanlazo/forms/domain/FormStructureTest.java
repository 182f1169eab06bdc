/*
 * Tests Form's tree editing and copying. Elements are added, numbered, moved and deleted on a form
 * of four inputs, and copies of a Form and of a WorkPackage loaded from forms-data.json are
 * checked against equals and for shared or separate parts. Each test builds its own data through
 * fourElements or StubPackages.load, so no state passes between tests. order renders a parent's
 * direct children as a space-separated id list, and the move assertions compare against that list.
 */
package com.lanlazo.forms.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.formElement.InputElement;
import com.lanlazo.forms.domain.workPackage.WorkPackage;

import org.junit.Test;

/** Form's element numbering, adding, moving, deleting and copy; WorkPackage.copy and equals. */
public class FormStructureTest {

    /**
     * Joins only the direct children's ids, not grandchildren, each followed by a space; trim
     * drops the last space, so a parent with no children gives an empty string.
     */
    private static String order(FormElement parent) {
        String ids = "";
        for (FormElement child : parent.getChildElements()) {
            ids += child.getId() + " ";
        }
        return ids.trim();
    }

    /**
     * The assertion after this shows the form hands out ids ID1 to ID4 in the order of adding, and
     * every later expected order depends on that.
     */
    private static Form fourElements() {
        Form form = new Form();
        for (int i = 0; i < 4; i++) {
            form.addElement(new InputElement());
        }
        return form;
    }

    @Test
    public void elementsAreNumberedAddedMovedAndDeleted() throws Exception {
        Form inspection = StubPackages.load(0).getForms().get(0);
        inspection.buildElementNumbers();
        // The numbers are dotted tree positions: 11.3 reads as the third child of the eleventh
        // top-level element, as 2.1 below is the first child of the second.
        assertEquals("11.3", inspection.numberForElement("ID14"));
        assertEquals("13", inspection.numberForElement("ID18"));

        Form form = fourElements();
        assertEquals("ID1 ID2 ID3 ID4", order(form.getRootElement()));
        // Naming a parent id nests the new element as that parent's first child, and the id
        // counter carries on from the form's last id, giving ID5.
        form.addElement(new InputElement(), "ID2");
        assertEquals("ID5", form.getFormElement("ID2").getChildElements().get(0).getId());
        assertEquals("2.1", form.numberForElement("ID5"));

        // The second argument places the moved element after the named one and the third places it
        // before; here ID1 moves to follow ID3.
        form.moveFormElement("ID1", "ID3", null);
        assertEquals("ID2 ID3 ID1 ID4", order(form.getRootElement()));
        form.moveFormElement("ID4", null, "ID2");
        assertEquals("ID4 ID2 ID3 ID1", order(form.getRootElement()));
        // ID5 is ID2's own child, so this move is expected to leave the root order unchanged
        // rather than put ID2 inside itself.
        form.moveFormElement("ID2", "ID5", null);
        assertEquals("ID4 ID2 ID3 ID1", order(form.getRootElement()));
        // The expected order shows index 3 counts positions with ID4 still in the list: ID4 lands
        // just before ID1, which held index 3, and ends at index 2.
        form.moveElement(form.getFormElement("ID4"), form.getRootElement(), 3);
        assertEquals("ID2 ID3 ID4 ID1", order(form.getRootElement()));

        // Deleting a parent removes its children too, so ID5 can no longer be found.
        form.deleteElement("ID2");
        assertNull(form.getFormElement("ID5"));
        assertEquals("ID3 ID4 ID1", order(form.getRootElement()));
        // Deleting the root is expected to leave the tree in place: ID3 is still found and
        // numbered 1.
        form.deleteElement(form.getRootElement());
        assertEquals("1", form.numberForElement("ID3"));

        // A FormElement attached to no form still takes children, both appended and inserted at
        // index 0.
        FormElement section = new FormElement();
        section.addElement(new InputElement());
        section.addElement(new InputElement(), 0);
        assertEquals(2, section.getChildElements().size());
    }

    @Test
    public void aFormCopyIsEqualWithItsOwnTree() throws Exception {
        Form form = StubPackages.load(0).getForms().get(0);
        // The copy equals the original although its pk is cleared, so equals must not compare pk;
        // info is shared by reference, while the elements are new objects whose root points back
        // at the copy.
        Form copy = form.copy();
        assertEquals(form, copy);
        assertNull(copy.getPk());
        assertSame(form.getInfo(), copy.getInfo());
        assertNotSame(form.getFormElement("ID11"), copy.getFormElement("ID11"));
        assertSame(copy, copy.getRootElement().getForm());
        // Changing one label in the copy must break equality, which shows equals compares the
        // element trees.
        copy.getFormElement("ID1").setLabel("Changed");
        assertFalse(form.equals(copy));
    }

    @Test
    public void aWorkPackageCopyIsEqualAndIndependent() throws Exception {
        WorkPackage wp = StubPackages.load(0);
        // Unlike Form.copy, a WorkPackage copy keeps its own pk and its forms' pks, clears only
        // the location's pk, and holds its own due date object.
        WorkPackage copy = wp.copy();
        assertEquals(wp, copy);
        assertEquals(wp.getPk(), copy.getPk());
        assertEquals(wp.getForms().get(0).getPk(), copy.getForms().get(0).getPk());
        assertNull(copy.getLocation().getPk());
        assertNotSame(wp.getDateDue(), copy.getDateDue());

        // Each change is made on a fresh copy, so each assertFalse isolates one field that equals
        // must compare: the location's town, the version and a form's name.
        copy.getLocation().setTown("York");
        assertFalse(wp.equals(copy));
        copy = wp.copy();
        copy.setVersion(2);
        assertFalse(wp.equals(copy));
        copy = wp.copy();
        copy.getForms().get(0).setName("Other");
        assertFalse(wp.equals(copy));
    }
}
