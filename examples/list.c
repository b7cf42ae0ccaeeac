#include <stdlib.h>

/* A list of integers with a header, used as the worked example of the inference. */

struct node {
	int value;
	struct node * next;
};

struct list {
	struct node * head;
};

int length(struct list * l) {
	int count = 0;
	struct node * current = l->head;
	while (current != NULL) {
		count = count + 1;
		current = current->next;
	}
	return count;
}

int first(struct list * l) {
	return l->head->value;
}

/* Adds x at the front of a list of fewer than three elements; returns 1 when it did. */
int push(struct list * l, int x) {
	struct node * added;
	if (length(l) == 3) {
		return 0;
	}
	added = malloc(sizeof(struct node));
	added->value = x;
	added->next = l->head;
	l->head = added;
	return 1;
}

/* Removes the first element. */
void pop(struct list * l) {
	struct node * removed = l->head;
	l->head = removed->next;
	free(removed);
}
